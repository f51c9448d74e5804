// Stands in for the networkbench (Tingyun) agent's marker annotation for instrumented classes.
package com.networkbench.agent.impl.instrumentation;

public @interface NBSInstrumented {
}
