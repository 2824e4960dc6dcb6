/*
 * Checks that OrderDaoImpl picks the row to update by order id and state together. Two rows share
 * the id "o-1", one in state 0 and one in state 1, and an update of the state-1 row must leave the
 * state-0 row's params unchanged. Rows are read back through OrderDbUtils, so both classes must
 * reach the same stored data.
 */
package com.teldetro.gamesdk.sql.dao;

import static org.junit.Assert.assertEquals;

import com.teldetro.gamesdk.sql.utils.OrderDbUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The stored orders that wait for a retry: one row per order id and state (0 pay failed, 1 report failed). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OrderDaoImplTest {

    @Test
    public void anUpdateChangesOnlyTheRowInItsOwnState() {
        OrderDaoImpl dao = new OrderDaoImpl(RuntimeEnvironment.getApplication());
        dao.add(order(0, "pay params"));
        dao.add(order(1, "report params"));

        dao.update(order(1, "new report params"));

        OrderDbUtils orders = OrderDbUtils.getDefault();
        assertEquals("pay params", orders.queryFirstOrderInfoByOrderId(RuntimeEnvironment.getApplication(), "o-1", 0).getPayParams());
        assertEquals("new report params", orders.queryFirstOrderInfoByOrderId(RuntimeEnvironment.getApplication(), "o-1", 1).getPayParams());
    }

    /**
     * Every order gets the same id and type, so isReportFail is the only thing that tells the two
     * rows apart.
     */
    private static Order order(int isReportFail, String payParams) {
        Order order = new Order();
        order.setOrderId("o-1");
        order.setIsReportFail(isReportFail);
        order.setPayParams(payParams);
        order.setType("wx");
        return order;
    }
}
