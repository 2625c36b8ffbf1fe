// Stand-in for the crash interceptor type (me.drakeet.library.UncaughtExceptionInterceptor): the
// app only declares a field of this type.
package me.drakeet.library;

public interface UncaughtExceptionInterceptor {
}
