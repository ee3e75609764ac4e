/*
 * Stand-in for the product's item handle; its callers hand handles in.
 */
package com.ibm.team.repository.common;

public interface IItemHandle {

    UUID getItemId();

    /**
     * @return the repository the handle came from, or null
     */
    Object getOrigin();

    boolean sameItemId(IItemHandle other);
}
