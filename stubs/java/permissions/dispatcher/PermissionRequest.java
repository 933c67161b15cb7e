// Stand-in for PermissionsDispatcher (permissions.dispatcher): a pending permission request the rationale UI continues or drops; not the vendor's code.
package permissions.dispatcher;

public interface PermissionRequest {

    void proceed();

    void cancel();
}
