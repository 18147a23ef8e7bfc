// Stand-in for the product's own backend server (which can't be had): the withdrawal endpoints.
package backend;

import java.util.Map;

final class WithdrawApi {
    static void register(Map<String, Api> apis) {
    }
}
