package com.lorbetor.whalealert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void startsWithMapAtDefaultCamera() {
        startApp();
        assertNotNull(map());
        assertEquals(38.6272, map().getCameraPosition().target.latitude, 1e-4);
        assertEquals(4.0f, map().getCameraPosition().zoom, 0f);
    }
}
