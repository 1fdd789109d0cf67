/*
 * Cycles a cursor over a list in both directions: next wraps from the last index to 0 and previous
 * wraps from 0 to the last index, keeping the cursor in range for a non-empty list. The
 * no-argument constructor leaves the list null, so every method except getCursor and setList
 * throws until setList supplies one. setList also resets the cursor to 0.
 */
package mobi.cylerix.photoplace.util;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class InfiniteIterator<T>
{
  private List<T> list;
  private int cursor = 0;

  public InfiniteIterator()
  {
  }

  public InfiniteIterator(List<T> list)
  {
    checkNotNull(list);
    this.list = list;
  }

  public InfiniteIterator(T[] array)
  {
    checkNotNull(array);
    // Arrays.asList gives a fixed-size view backed by the array, so later writes to the array show
    // through get.
    list = Arrays.asList(array);
  }

  public T get()
  {
    return list.get(cursor);
  }

  public void next()
  {
    cursor++;

    if (cursor == list.size())
    {
      cursor = cursor % list.size();
    }
  }

  public void previous()
  {
    cursor--;

    if (cursor == -1)
    {
      cursor = list.size() - 1;
    }
  }

  public void jumpTo(int position)
  {
    checkNotNull(list);

    if (position < 0 || position >= list.size())
    {
      throw new ArrayIndexOutOfBoundsException();
    }

    cursor = position;
  }

  public void jumpTo(T object)
  {
    checkNotNull(list);

    if (list.contains(object) == true)
    {
      cursor = list.indexOf(object);
    }
  }

  public int getCursor()
  {
    return cursor;
  }

  public T getObject()
  {
    checkNotNull(list);
    return list.get(cursor);
  }

  public int size()
  {
    return list.size();
  }

  public void setList(List<T> list)
  {
    checkNotNull(list);
    cursor = 0;
    this.list = list;
  }

  private void checkNotNull(Object object)
  {
    Objects.requireNonNull(object);
  }
}
