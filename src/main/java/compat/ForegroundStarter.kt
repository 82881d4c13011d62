package compat

import android.app.Notification
import android.app.Service
import android.content.pm.ServiceInfo
import androidx.annotation.RequiresApi
import cz.sybeno.app.service.StepDetectionService

object ForegroundStarter {

    /** From API 34 a foreground service must name the type that the manifest declares. */
    @RequiresApi(34)
    fun startForegroundCompat(service: Service, notification: Notification) {
        service.startForeground(
            StepDetectionService.NOTIFICATION_ID,
            notification,
            ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
        )
    }
}
