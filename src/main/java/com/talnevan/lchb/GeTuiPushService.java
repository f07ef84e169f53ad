/*
 * Subclasses the Getui SDK push service unchanged, giving the app its own service class.
 */
package com.talnevan.lchb;

import com.igexin.sdk.PushService;

public class GeTuiPushService extends PushService {
}
