package com.ibm.team.foundation.rcp.ui.internal;

import com.ibm.team.foundation.common.util.FoundationLog;
import com.ibm.team.foundation.rcp.ui.internal.util.UserInitiatedJobContext;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.DeviceResourceException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.packageadmin.PackageAdmin;

/**
 * The main plugin class to be used in the desktop.
 */
public class FoundationRCPUIPlugin extends AbstractUIPlugin {
	public static final String PLUGIN_ID = "com.ibm.team.foundation.rcp.ui"; //$NON-NLS-1$

	// The shared instance.
	private static FoundationRCPUIPlugin fgInstance;

	/**
	 * The constructor.
	 */
	public FoundationRCPUIPlugin() {
		super();
		// The instance is set here, so getDefault() returns null until the framework has
		// constructed the plug-in. If more than one instance is constructed, the last one wins.
		fgInstance = this;
	}

	/**
	 * Returns the shared instance.
	 */
	public static FoundationRCPUIPlugin getDefault() {
		return fgInstance;
	}
	
	/**
	 * super.start runs first so the plug-in is initialized before UserInitiatedJobContext is set
	 * up.
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		
		/* Initialize the UserInitiatedJobContext on startup, using the
		 * PackageAdmin service if it is available.
		 */
		PackageAdmin packageAdmin = null;
		// PackageAdmin may be absent. In that case null is passed to internalInitialize.
		final ServiceReference packageAdminRef = context.getServiceReference(PackageAdmin.class.getName());
		if (packageAdminRef != null) {
			packageAdmin = (PackageAdmin) context.getService(packageAdminRef);
		}
		UserInitiatedJobContext.internalInitialize(packageAdmin);
	}

	public void stop(BundleContext context) throws Exception {
		// Disposal happens before super.stop, the reverse of the order in start.
		UserInitiatedJobContext.internalDispose();
		super.stop(context);
	}
	

	/**
	 * Logs at ERROR severity with the fixed message "Internal Error".
	 */
	public void log(Throwable e) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, "Internal Error", e)); //$NON-NLS-1$
	}

	public void log(IStatus status) {
		FoundationLog.log(status);
	}
	
	public void log(String message, Throwable e) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, 0, message, e));
	}
	
	/**
	 * Returns an image descriptor for the image file at the given plug-in
	 * relative path.
	 *
	 * @param pathRelativeToPlugin
	 *            the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String pathRelativeToPlugin) {
		return imageDescriptorFromPlugin(PLUGIN_ID, pathRelativeToPlugin);
	}

    /**
     * Returns an image already cached in mgr if there is one. A new image is created only when mgr
     * has a device. A null descriptor, no device, or a failed creation (which is logged) all
     * return defaultImage, which may itself be null. Images made by mgr.createImage are allocated
     * through mgr, so they are released through mgr.
     */
    public static Image getImage(ResourceManager mgr, ImageDescriptor imageDesc, Image defaultImage) {
        Image image;
        if (imageDesc != null) {
            Object o = mgr.find(imageDesc);
            if (o != null) {
                // Use an existing instance...
                image = (Image) o;
            } else if (mgr.getDevice() != null) {
                // ...else create a new one...
                try {
                    // ...don't do this if the RCP UI plugin
                    // implementation is used that doesn't
                    // allow an actual display device.
                    image = mgr.createImage(imageDesc);
                } catch (DeviceResourceException e) {
                    getDefault().log(e);
                    // Use the default image...
                    image = defaultImage;
                }
            } else {
                // ...use the default image
                image = defaultImage;
            }
        } else {
            // ...use the default image
            image = defaultImage;
        }
        return image;
    }

}
