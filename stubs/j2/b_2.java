/* Stand-in for Google Mobile Ads' InterstitialAdLoadCallback under its short name "j2.b_2": a(error) failed, b(ad) loaded. */
package j2;

import y1.m_2;

public abstract class b_2 {

    public abstract void a(m_2 loadAdError);

    public abstract void b(a_2 interstitialAd);
}
