package mobi.cylerix.cameraGL.tools;

/**
 * Finds the first stack frame whose file name contains neither from nor this class name.
 */
public class StackTraceData
{
    private String mFileName;
    private String mMethodName;
    private int mLineNumber;

    public StackTraceData(String from)
    {
        set(from);
    }

    public String getFileName() { return mFileName; }

    public String getMethodName() { return mMethodName; }

    public int getLineNumber() { return mLineNumber; }

    /**
     * getStackTraceData
     * <br><br>
     * Purpose: Get data of caller from stack trace via
     * a calling of this methods
     * <br><br>
     * For example: <br>
     * Someone,          Someone,          Someone is <br>
     * calling a   -->   calling b   -->   calling c <br>
     * method,           method,           method. <br>
     * <br>
     * You can get caller data of those methods use
     * this method makes at method c.
     * <br>
     * @param from - Name of the file whose stack frames are skipped
     */
    private void set(String from)
    {
        String debugClassName = getClass().getSimpleName();
        StackTraceElement[] stackTrace = (new Throwable()).getStackTrace();
        if (stackTrace == null) { return; }

        // With no matching frame, fileName holds the last frame that had a name and the method
        // stays empty with line 0.
        String fileName = "";
        String methodName = "";
        int lineNumber = 0;

        for (StackTraceElement element : stackTrace)
        {
            if (element == null) { continue; }

            fileName = element.getFileName();
            if (Text.isEmpty(fileName)) { continue; }

            // Substring match, so any file whose name contains from is also skipped.
            if (!fileName.contains(from) && !fileName.contains(debugClassName))
            {
                methodName = element.getMethodName();
                lineNumber = element.getLineNumber();
                break;
            }
        }

        mFileName = fileName;
        mMethodName = methodName;
        mLineNumber = lineNumber;
    }
}
