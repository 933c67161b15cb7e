// Stand-in for PermissionsDispatcher (permissions.dispatcher): a permission request that carries what to do once granted; not the vendor's code.
package permissions.dispatcher;

public interface GrantableRequest extends PermissionRequest {
}
