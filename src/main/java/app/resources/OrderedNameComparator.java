/*
 * Sorts names by their position in an order list read from a folder's _order.txt. Listed names
 * come first, in list order, and unlisted ones follow, sorted case-insensitively. A null list
 * gives plain case-insensitive order.
 */
package app.resources;

import java.util.ArrayList;
import java.util.Comparator;

class OrderedNameComparator implements Comparator
{
    ArrayList order;

    OrderedNameComparator(ArrayList orderList)
    {
        order = orderList;
    }

    public int compareByOrder(String name1, String name2)
    {
        if (order == null) return name1.compareToIgnoreCase(name2);

        int i1 = order.indexOf(name1);
        int i2 = order.indexOf(name2);

        // Example: with order [b, a], a sorts before b, and c sorts after both.
        if (i1 == -1 && i2 == -1) return name1.compareToIgnoreCase(name2.toLowerCase(LocaleHolder.locale));
        if (i1 == -1) return 1;
        if (i2 == -1) return -1;
        if (i1 == i2) return 0;
        return i1 <= i2 ? -1 : +1;
    }

    public int compare(Object o1, Object o2)
    {
        return compareByOrder((String) o1, (String) o2);
    }
}
