/* Stand-in for Play services' OnCompleteListener under its short name "d.a.b.b.c.d_2". */
package d.a.b.b.c;

public interface d_2<TResult> {

    void a(i<TResult> task);
}
