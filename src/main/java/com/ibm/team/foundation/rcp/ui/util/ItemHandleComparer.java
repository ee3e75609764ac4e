/*
 * Lets JFace viewers treat item handles as the same element when they have the same item id and
 * the same origin repository, whatever the handle objects are. equals and hashCode both get the
 * repository id through getRepositoryId, so handles judged equal always hash alike. Other elements
 * use their own equals and hashCode.
 */
package com.ibm.team.foundation.rcp.ui.util;

import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.UUID;

import org.eclipse.jface.viewers.IElementComparer;

public class ItemHandleComparer implements IElementComparer {

	public boolean equals(Object element1, Object element2) {
		if (element1 == element2) {
			return true;
		}
		if (element1 == null) {
			return false;
		}
		// A handle compared with a non-handle falls through to element1.equals.
		if (element1 instanceof IItemHandle && element2 instanceof IItemHandle) {
			IItemHandle handle1 = (IItemHandle) element1;
			IItemHandle handle2 = (IItemHandle) element2;

			// Compare repositories
			UUID repository1UUID = getRepositoryId(handle1);
			UUID repository2UUID = getRepositoryId(handle2);

			// A handle without an origin matches only another origin-less handle with the same
			// item id.
			if (repository1UUID == null) {
				if (repository2UUID == null) {
					return handle1.sameItemId(handle2);
				} else {
					return false;
				}
			} else {
				if (repository2UUID == null) {
					return false;
				}
			}

			// Both have a repository
			return repository1UUID.compareTo(repository2UUID) == 0 && handle1.sameItemId(handle2);

		} else {

			// Fall back to default
			return element1.equals(element2);
		}
	}

	private UUID getRepositoryId(IItemHandle handle) {
		ITeamRepository repository = (ITeamRepository) handle.getOrigin();
		if (repository != null)
			return repository.getId();
		return null;
	}

	public int hashCode(Object element) {
		if (element == null) {
			return 0;
		}
		if (element instanceof IItemHandle) {
			IItemHandle handle = (IItemHandle) element;

			// Include the repository id when the element has one
			UUID teamRepositoryId = getRepositoryId(handle);

			// Adding the repository hash keeps this in step with equals, which also needs matching
			// repositories.
			if (teamRepositoryId != null)
				return handle.getItemId().hashCode()
						+ teamRepositoryId.hashCode();
			else
				return handle.getItemId().hashCode();
		} else {
			// Fall back to default
			return element.hashCode();
		}
	}

}
