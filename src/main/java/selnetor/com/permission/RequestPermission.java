/*
 * Starts a permission request. It wraps a support Fragment or a Context in a Source, gets a
 * RequestInterface for it from a new RequestFactory, and passes the permission names on, returning
 * whatever permission returns.
 */
package selnetor.com.permission;

import android.content.Context;
import android.support.v4.app.Fragment;

import selnetor.com.permission.request.RequestFactory;
import selnetor.com.permission.request.RequestInterface;
import selnetor.com.permission.source.ContextSource;
import selnetor.com.permission.source.Source;
import selnetor.com.permission.source.SupportFragmentSource;

public class RequestPermission {
    /**
     * Holds the request from the most recent call; each call replaces it.
     */
    private RequestInterface request;

    /**
     * Declares the form of a factory that turns a Source into a request.
     */
    public abstract static class PermissionRequestFactory{
        public abstract RequestInterface createRequest(Source source);
    }



    public RequestInterface requestPermissions(Fragment fragment, String... permissions) {
        request=new RequestFactory().createRequest(new SupportFragmentSource(fragment));
        return request.permission(permissions);
    }

    public RequestInterface requestPermissions(Context context, String... permissions) {
        request=new RequestFactory().createRequest(new ContextSource(context));
        return request.permission(permissions);

    }





}
