/*
 * A callback that decides whether a name passes, given only the name.
 */
package app.resources;

public interface NameFilter
{
    public abstract boolean accept(String name);

}
