// Stand-in for the product's own backend server (which can't be had): the share info and invite code endpoints.
package backend;

import java.util.Map;

final class ShareApi {
    static void register(Map<String, Api> apis) {
    }
}
