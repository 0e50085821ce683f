/*
 * Sorts strings by name while ignoring case, and FileUtils uses it as the default listing order;
 * elements that are not Strings fail the cast.
 */
package app.resources;

import java.util.Comparator;

final class CaseInsensitiveComparator implements Comparator
{

    public int compareNames(String name1, String name2)
    {
        return name1.compareToIgnoreCase(name2);
    }

    public int compare(Object o1, Object o2)
    {
        return compareNames((String) o1, (String) o2);
    }

}
