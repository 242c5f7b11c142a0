package com.galrolin;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;

/**
 * Starts the JavaFX toolkit once for the tests, runs code on its thread and waits for the
 * background loads of the controllers.
 */
public final class FxSupport {

    private static boolean started = false;

    private FxSupport() {
    }

    public static synchronized void start() throws InterruptedException {
        if (!started) {
            CountDownLatch latch = new CountDownLatch(1);
            Platform.startup(latch::countDown);
            Platform.setImplicitExit(false);
            latch.await(10, TimeUnit.SECONDS);
            started = true;
        }
    }

    /** Runs the code on the JavaFX application thread and returns its result. */
    public static <T> T onFx(Callable<T> code) throws Exception {
        start();
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(code.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        return result.get(20, TimeUnit.SECONDS);
    }

    /** Polls the condition on the JavaFX thread until it holds, failing after 20 seconds. */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (!onFx(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 20 seconds");
            }
            Thread.sleep(50);
        }
    }
}
