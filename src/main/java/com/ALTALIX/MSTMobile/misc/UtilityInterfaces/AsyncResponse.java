/*
 * Callback for finished asynchronous work, giving notification, output text and a validity flag.
 */
package com.ALTALIX.MSTMobile.misc.UtilityInterfaces;

import com.ALTALIX.MSTMobile.objects.dataModels.NotificationModel;

public interface AsyncResponse {
    void processFinish(NotificationModel notification,String output,boolean isValid);
}
