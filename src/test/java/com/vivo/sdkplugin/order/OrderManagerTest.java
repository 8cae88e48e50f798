/*
 * Checks OrderManager's saved transaction numbers and its handling of order messages.
 * containsTransNo is true when any listed number has been saved. handleOrderResults passes neither
 * unparseable text nor an empty JSON array to the handler.
 */
package com.vivo.sdkplugin.order;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vivo.unionsdk.open.OrderResultInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderManagerTest {

    @Test
    public void savedMissedOrdersAreMatchedAndABadMessageReachesNoHandler() {
        List<List<OrderResultInfo>> handled = new ArrayList<>();
        // handled::add collects each list of results the manager hands on.
        OrderManager manager = new OrderManager(RuntimeEnvironment.getApplication(), handled::add);
        assertFalse(manager.containsTransNo(Arrays.asList("T1")));

        manager.saveTransNos(Arrays.asList("T1", "T2"));
        // T2 was saved, so one match among the listed numbers is enough for true; T9 alone gives
        // false.
        assertTrue(manager.containsTransNo(Arrays.asList("T9", "T2")));
        assertFalse(manager.containsTransNo(Arrays.asList("T9")));

        manager.handleOrderResults("not json");
        manager.handleOrderResults("[]");
        // Neither bad text nor an empty array reaches the handler.
        assertTrue(handled.isEmpty());
    }
}
