/*
 * Single method crash() always throws a NullPointerException through throw null.
 */
package app.stub;

public class StubHolder {

    public void crash(){
        throw null;
    }

}
