/*
 * Drives the camera screen under Robolectric against two simulated camera2 devices. addCamera
 * registers a back and a front camera with characteristics CameraX accepts. The test starts the
 * screen the way the app does and taps capture before the camera is bound. It then waits with
 * openWith for the front lens, switches lenses, captures and closes. The private imageCapture
 * field, read by reflection, is the probe for which lens is bound.
 */
package com.selvarex.lr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.os.Looper;
import android.util.Size;
import android.view.View;

import androidx.camera.core.CameraState;
import androidx.camera.core.ImageCapture;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.selvarex.lr.activitys.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;


/** Robolectric's camera2 shadows open the camera and its session, which never returns frames. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    /**
     * Registers one device with the shadow CameraManager; calling it before the screen starts is
     * what gives the screen a lens to open.
     */
    private static void addCamera(String id, int facing) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, facing);
        // A LIMITED hardware level with the BACKWARD_COMPATIBLE capability keeps the device among
        // the cameras CameraX will use.
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL,
                CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED);
        shadow.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES,
                new int[]{CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE});
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        // HAL formats: 0x21 JPEG (blob), 0x22 private, 0x23 YUV_420_888
        Size size = new Size(640, 480);
        // The same 640 × 480 size in all three formats lets both preview and capture find a
        // supported size, whatever format each one asks for.
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder
                .newBuilder().addOutputSize(0x21, size).addOutputSize(0x22, size).addOutputSize(0x23, size).build());
        CameraManager manager = (CameraManager) App.getInstans().getSystemService(Context.CAMERA_SERVICE);
        shadowOf(manager).addCamera(id, characteristics);
    }

    private static ImageCapture capture(CameraActivity activity) {
        // The screen's private capture use case, which is null right after create, as the test
        // checks.
        return ReflectionHelpers.getField(activity, "imageCapture");
    }

    /** The screen's capture use case is bound to an open camera of that lens. */
    private static boolean openWith(CameraActivity activity, int lensFacing) {
        ImageCapture capture = capture(activity);
        // No use case yet, or one not attached to a camera, counts as not open.
        if (capture == null || capture.getCamera() == null) {
            return false;
        }
        // The LiveData value can be null before the first state is posted, hence the null check
        // below.
        CameraState state = capture.getCamera().getCameraInfo().getCameraState().getValue();
        return capture.getCamera().getCameraInfo().getLensFacing() == lensFacing
                && state != null && state.getType() == CameraState.Type.OPEN;
    }

    @Test
    public void opensWithTheFrontLensSwitchesLensCapturesAndCloses() throws Exception {
        addCamera("0", CameraMetadata.LENS_FACING_BACK);
        addCamera("1", CameraMetadata.LENS_FACING_FRONT);
        TestSupport.grantPermissions();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Started through the screen's own launcher so the test uses the intent the app builds;
        // the shadow application records it instead of starting anything.
        CameraActivity.Companion.startActivity(from);
        Intent intent = shadowOf(App.getInstans()).getNextStartedActivity();
        // Only create runs here, so no camera is bound and the early tap below reaches a screen
        // without a capture use case.
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, intent).create();
        CameraActivity activity = controller.get();
        // a tap before the camera is ready takes nothing and leaves no loading on screen
        assertEquals(null, capture(activity));
        activity.findViewById(R.id.camera_capture_button).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.loadview).getVisibility());
        // The remaining lifecycle steps let the screen bind its use cases to a camera.
        controller.start().postCreate(null).resume().visible();
        TestSupport.await(() -> openWith(activity, CameraMetadata.LENS_FACING_FRONT));

        // Kept so the assertion after the switch can check that the front use case was released.
        ImageCapture front = capture(activity);
        activity.findViewById(R.id.cut_click).performClick();
        TestSupport.await(() -> openWith(activity, CameraMetadata.LENS_FACING_BACK));
        // The lens switch unbinds the old capture use case instead of only adding a new one.
        assertFalse(ProcessCameraProvider.getInstance(activity).get().isBound(front));

        // the request is issued to the camera; the host's capture session never delivers the image
        activity.findViewById(R.id.camera_capture_button).performClick();
        // Real time lets CameraX's own threads hand the request to the shadow camera; the main
        // looper then runs what they posted.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // The loading view stays up and the picture stays hidden because no image ever comes back.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadview).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.picImg).getVisibility());

        activity.findViewById(R.id.closeClick).performClick();
        assertTrue(activity.isFinishing());
    }
}
