/* Stand-in for Google Mobile Ads' LoadAdError under its short name "y1.m_2". */
package y1;

public class m_2 extends a_2 {

    public m_2(int code, String message) {
        super(code, message);
    }
}
