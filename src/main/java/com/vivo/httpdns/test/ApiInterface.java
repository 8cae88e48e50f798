package com.vivo.httpdns.test;

import com.vivo.httpdns.config.Config;

/**
 * Hook that sees the config before each lookup (debug builds only).
 */
public interface ApiInterface {
    void doRequestIpsByHostSync(Config config);

    void doRequestIpsByHostAsync(Config config);
}
