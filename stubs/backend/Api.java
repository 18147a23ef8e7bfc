// Stand-in for the product's own backend server (which can't be had): one endpoint, chosen by the `act` parameter.
package backend;

public interface Api {
    /**
     * The returned object becomes the answer's `data` (Req.ok(msg, data) to give a message with it);
     * throw Fail to answer {"success":"0","msg":...}.
     */
    Object handle(Req r) throws Fail;
}
