/* Stand-in for the Consent SDK's ConsentInfoUpdateListener: b(status) updated, a(error) failed. */
package com.google.ads.consent;

public abstract class ConsentInfoUpdateListener {

    public abstract void b(ConsentStatus consentStatus);

    public abstract void a(String errorDescription);
}
