/*
 * A Robolectric shadow of Resources that replaces getIdentifier. It strips at most one leading
 * '@': "@drawable/x" becomes "drawable/x", and "drawable/x" passes unchanged. It then calls the
 * real method through a reflector interface.
 */
package com.weltano.learnspanish;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host setup: a device finds "@drawable/x" by getIdentifier as it finds "drawable/x", Robolectric
 * does not; this drops the leading '@' and calls through.
 */
@Implements(Resources.class)
public class ShadowIdentifierResources extends ShadowResources {

    @RealObject
    private Resources resources;

    @Implementation
    protected int getIdentifier(String name, String defType, String defPackage) {
        String plain = name.startsWith("@") ? name.substring(1) : name;
        // The @Direct reflector call runs the real, unshadowed getIdentifier. Calling
        // resources.getIdentifier would enter this shadow again.
        return reflector(ResourcesIdentifier.class, resources).getIdentifier(plain, defType, defPackage);
    }

    @ForType(Resources.class)
    interface ResourcesIdentifier {
        @Direct
        int getIdentifier(String name, String defType, String defPackage);
    }
}
