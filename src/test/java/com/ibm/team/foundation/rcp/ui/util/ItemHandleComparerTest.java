/*
 * Checks that ItemHandleComparer treats item handles as equal only when both item ID and origin
 * match, with null origins equal to each other. It also checks how the comparer copes with null
 * and non-handle arguments. handle builds a minimal IItemHandle from an ID and an origin.
 */
package com.ibm.team.foundation.rcp.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.team.repository.client.internal.TeamRepository;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.UUID;

import org.junit.Test;

public class ItemHandleComparerTest {

    static IItemHandle handle(UUID itemId, Object origin) {
        return new IItemHandle() {
            public UUID getItemId() {
                return itemId;
            }

            public Object getOrigin() {
                return origin;
            }

            public boolean sameItemId(IItemHandle other) {
                return itemId.equals(other.getItemId());
            }
        };
    }

    @Test
    public void handlesMatchByItemAndRepository() {
        ItemHandleComparer comparer = new ItemHandleComparer();
        UUID item = UUID.generate();
        // Two repositories built from the same null arguments still count as different origins.
        TeamRepository here = new TeamRepository(null, null, null);
        TeamRepository there = new TeamRepository(null, null, null);

        IItemHandle a = handle(item, here);
        IItemHandle b = handle(item, here);
        assertTrue(comparer.equals(a, b));
        assertEquals(comparer.hashCode(a), comparer.hashCode(b));
        assertFalse(comparer.equals(a, handle(UUID.generate(), here)));
        assertFalse(comparer.equals(a, handle(item, there)));

        // Null origins match each other but never a non-null origin, in either argument order.
        assertTrue(comparer.equals(handle(item, null), handle(item, null)));
        assertEquals(comparer.hashCode(handle(item, null)), comparer.hashCode(handle(item, null)));
        assertFalse(comparer.equals(a, handle(item, null)));
        assertFalse(comparer.equals(handle(item, null), a));

        // A null argument on either side gives false rather than an exception, and null hashes to
        // 0.
        assertFalse(comparer.equals(a, null));
        assertFalse(comparer.equals(null, a));
        // Non-handle arguments are accepted too; the same string compares equal.
        assertTrue(comparer.equals("x", "x"));
        assertEquals(0, comparer.hashCode(null));
    }
}
