// Stand-in for the server API, not the real one.
package org.bukkit.command;

/** A command that the server knows. */
public abstract class Command {
}
