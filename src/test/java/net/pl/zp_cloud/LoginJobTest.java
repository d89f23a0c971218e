package net.pl.zp_cloud;

import static org.junit.Assert.*;

import net.pl.zp_cloud.activitys.MainActivity;
import net.pl.zp_cloud.common.AppPreference;

import org.junit.Test;

public class LoginJobTest extends JobBase {

    @Test
    public void passwordLoginStoresUserAndOpensMain() {
        MainActivity main = login("zhangwei", "123456");
        assertNotNull(main);
        assertEquals("u1001", AppPreference.getUserPreference().getUserId());
        assertFalse(AppPreference.getUserPreference().getToken().isEmpty());
    }
}
