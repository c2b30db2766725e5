/* Stand-in for Google Mobile Ads' AdError under its short name "y1.a_2": an error code and message. */
package y1;

public class a_2 {

    private final int code;
    private final String message;

    public a_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + "}";
    }
}
