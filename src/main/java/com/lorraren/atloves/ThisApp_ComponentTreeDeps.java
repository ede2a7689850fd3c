/*
 * Empty marker class that declares no members and holds no state.
 */
package com.lorraren.atloves;

public final class ThisApp_ComponentTreeDeps {
}
