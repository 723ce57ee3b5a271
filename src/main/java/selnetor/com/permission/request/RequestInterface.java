package selnetor.com.permission.request;

/**
 * A runtime-permission request being built.
 */
public interface RequestInterface {
    RequestInterface permission(String... permissions);
}
