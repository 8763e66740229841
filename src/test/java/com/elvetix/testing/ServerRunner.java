package com.elvetix.testing;

import com.elvetix.server.BackendServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Method;

/**
 * Robolectric runner that starts a fresh backend replacement (port 0) before each test, before the
 * Application is created, and points the app at it through the elvetix.server setting. This
 * package and the server's stay outside Robolectric's sandbox, so tests see the same server state.
 */
public class ServerRunner extends RobolectricTestRunner {
    public static BackendServer server;

    public ServerRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.elvetix.testing")
                .doNotAcquirePackage("com.elvetix.server")
                .build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        server = BackendServer.start(0);
        System.setProperty("elvetix.server", server.baseUrl());
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected void finallyAfterTest(FrameworkMethod method) {
        super.finallyAfterTest(method);
        server.stop();
    }
}
