/* Stand-in for Google Mobile Ads' AdRequest under its short name "y1.f_2"; f_2.a_2 is its Builder (c() builds). */
package y1;

public class f_2 {

    private f_2() {
    }

    public static class a_2 {

        /** build. */
        public f_2 c() {
            return new f_2();
        }
    }
}
