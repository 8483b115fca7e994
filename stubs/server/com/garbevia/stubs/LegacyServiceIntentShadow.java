package com.garbevia.stubs;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host's part for implicit service intents: Android refuses them only for apps that target
 * Lollipop or later and lets older ones through with a warning, while Robolectric refuses them
 * always. The app targets an older SDK and starts NotificationerService by its action, so this
 * shadow, named in robolectric.properties, applies Android's rule.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class LegacyServiceIntentShadow extends ShadowContextImpl {

    @Override
    protected void validateServiceIntent(Intent service) {
        // Below Lollipop nothing is logged, though Android's ContextImpl warns about an implicit
        // intent.
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            super.validateServiceIntent(service);
        }
    }
}
