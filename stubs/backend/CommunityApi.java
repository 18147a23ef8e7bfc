// Stand-in for the product's own backend server (which can't be had): the community service endpoints.
package backend;

import java.util.Map;

final class CommunityApi {
    static void register(Map<String, Api> apis) {
    }
}
