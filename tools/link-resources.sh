#!/usr/bin/env bash
# Builds what the Android build tools would: compiles src/main/res and each unpacked AAR's res with
# Debian's aapt2, links them against Debian's framework-res.apk into R classes (the app's and each
# library's) and the resource apk that Robolectric reads, and unpacks each AAR's classes into
# <target>/aar-classes, which the pom hands to kotlinc and then copies into the build output.
# Called by the pom at generate-sources: link-resources.sh <basedir> <target>.
set -euo pipefail
base=$1 target=$2
flat=$target/res-flat
rm -rf "$flat" "$target/generated-sources/r"
mkdir -p "$flat" "$target/generated-sources/r" "$target/aar-classes" "$target/test-classes/com/android/tools"

overlays=() packages=()
for file in "$target"/aar/*.aar; do
  name=$(basename "$file" .aar) aar=$target/aar/$name
  rm -rf "$aar" && unzip -qo "$file" -d "$aar"
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    aapt2 compile --dir "$aar/res" -o "$flat/$name.zip"
    overlays+=(-R "$flat/$name.zip")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
  fi
  for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/aar-classes" -x 'META-INF/*'
  done
done
for file in "$target"/test-aar/*.aar; do
  unzip -p "$file" classes.jar > "$target/test-aar/classes.jar"
  unzip -qo "$target/test-aar/classes.jar" -d "$target/test-classes" -x 'META-INF/*'
done

aapt2 compile --dir "$base/src/main/res" -o "$flat/app.zip"
packages+=(com.selvarex.lib_base)
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -I /usr/share/android-framework-res/framework-res.apk \
  --manifest "$base/src/main/AndroidManifest.xml" --auto-add-overlay \
  "${overlays[@]}" -R "$flat/app.zip" \
  --java "$target/generated-sources/r" --extra-packages "$extra" \
  -o "$target/resources.apk"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=com.selvarex.lr
EOF
