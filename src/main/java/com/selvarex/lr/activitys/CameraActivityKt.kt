package com.selvarex.lr.activitys
