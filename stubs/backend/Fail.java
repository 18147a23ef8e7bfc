// Stand-in for the product's own backend server (which can't be had): a failure answer, {"success":"0","msg":msg}.
package backend;

public class Fail extends Exception {
    public Fail(String msg) {
        super(msg);
    }
}
