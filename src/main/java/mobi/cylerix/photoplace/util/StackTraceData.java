/*
 * At construction, captures the source file, method and line of the first stack frame outside both
 * this class and the named calling class. It walks a fresh Throwable's stack from the innermost
 * frame outward, matching on substrings of each frame's file name.
 */
package mobi.cylerix.photoplace.util;

public class StackTraceData
{
  private String mFileName;
  private int mLineNumber;
  private String mMethodName;

  public StackTraceData(String callingClassSimpleName)
  {
    set(callingClassSimpleName);
  }

  public String getFileName()
  {
    return mFileName;
  }

  public String getMethodName()
  {
    return mMethodName;
  }

  public int getLineNumber()
  {
    return mLineNumber;
  }

  private void set(String callingClassSimpleName)
  {
    String currentClassName = this.getClass().getSimpleName();
    StackTraceElement[] traceElements = (new Throwable()).getStackTrace();

    if (traceElements == null)
    {
      return;
    }

    String methodName = "";
    String fileName = "";
    int lineNumber = 0;

    // fileName is overwritten for every frame visited. When no frame qualifies, the method name
    // stays empty and the line stays 0, while the file name is whatever the last frame reported.
    for (StackTraceElement stackTraceElement : traceElements)
    {
      if (stackTraceElement == null)
      {
        continue;
      }

      fileName = stackTraceElement.getFileName();

      if (Text.isEmpty(fileName) == true)
      {
        continue;
      }

      if (fileName.contains(callingClassSimpleName) == false &&
          fileName.contains(currentClassName) == false)
      {
        methodName = stackTraceElement.getMethodName();
        lineNumber = stackTraceElement.getLineNumber();
        break;
      }
    }

    mFileName = fileName;
    mMethodName = methodName;
    mLineNumber = lineNumber;
  }
}
