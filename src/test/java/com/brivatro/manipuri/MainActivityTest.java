package com.brivatro.manipuri;

import static com.brivatro.manipuri.Backend.await;
import static com.brivatro.manipuri.Backend.rows;
import static org.junit.Assert.assertEquals;

import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = Backend.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void startsWithTrendingList() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SuperRecyclerView list = (SuperRecyclerView) activity.findViewById(R.id.popular_RV);
        await(() -> rows(list.getRecyclerView()) > 0);
        System.out.println("rows " + rows(list.getRecyclerView()) + " children " + list.getRecyclerView().getChildCount());
        await(() -> rows(list.getRecyclerView()) >= 20);
        System.out.println("rows " + rows(list.getRecyclerView()) + " children " + list.getRecyclerView().getChildCount());
    }
}
