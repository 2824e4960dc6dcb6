/*
 * Operations on stored orders, keyed by order id together with failure state.
 */
package com.teldetro.gamesdk.sql.dao;

import java.util.List;

public interface OrderDao {

    void add(Order book);
    void delete(String id,int isReportFail);
    List<Order> query();
    void replace(Order book);
    void update(Order book);
}
