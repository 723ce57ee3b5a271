package selnetor.com.permission.request;

import selnetor.com.permission.RequestPermission;
import selnetor.com.permission.source.Source;

/**
 * Builds the request for a source; the request keeps the source and the permissions asked for.
 */
public class RequestFactory extends RequestPermission.PermissionRequestFactory {
    @Override
    public RequestInterface createRequest(Source source) {
        return new PermissionRequest(source);
    }

    static class PermissionRequest implements RequestInterface {
        private final Source mSource;
        private String[] mPermissions;

        PermissionRequest(Source source) {
            this.mSource = source;
        }

        @Override
        public RequestInterface permission(String... permissions) {
            this.mPermissions = permissions;
            return this;
        }
    }
}
