/*
 * Stand-in for Google Mobile Ads' FullScreenContentCallback under its short name "y1.l_2":
 * b() dismissed, c(error) failed to show, e() shown. Never called, since no ad is ever held.
 */
package y1;

public abstract class l_2 {

    public abstract void b();

    public abstract void c(a_2 adError);

    public abstract void e();
}
