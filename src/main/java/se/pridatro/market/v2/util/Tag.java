/*
 * Builds a short "SimpleClass.method" label for the code that calls get, found by walking the
 * current thread's stack trace.
 */
package se.pridatro.market.v2.util;

public class Tag
{
	/**
	 * Used together with MY_METHOD to recognise this class's own get frames in the stack trace.
	 */
	private static final String	MY_CLASS	= Tag.class.getName();
	private static final String	MY_METHOD	= "get";


	/**
	 * indexOffset moves further up the stack: 0 names the direct caller of get, 1 names that
	 * caller's caller, and so on.
	 */
	public static String get( int indexOffset )
	{
		StackTraceElement[] elements = Thread.currentThread().getStackTrace();

		int index = -1;

		// The loop keeps the last matching frame, so when get() delegates to get(int), the outer
		// get() frame wins and index points just past it. Example: frames [.., Tag.get(int),
		// Tag.get(), X.foo] give index at X.foo.
		for( int i = 0; i < elements.length; ++i )
		{
			StackTraceElement elem = elements[i];
			if( elem.getClassName().equals( MY_CLASS ) && elem.getMethodName().equals( MY_METHOD ) )
			{
				index = i + 1 + indexOffset;
			}
		}

		StackTraceElement stackTraceElement = null;

		// An offset past the stack end, or no matching frame, leaves the element null so makeTag
		// returns "<unknown>".
		if( index >= 0 && index < elements.length )
		{
			stackTraceElement = elements[index];
		}

		return makeTag( stackTraceElement );
	}


	public static String get()
	{
		return get( 0 );
	}


	/**
	 * Strips the package: "a.b.Outer$Inner" with method "run" gives "Outer$Inner.run". A name
	 * without a dot makes lastIndexOf return -1, and substring(0) keeps the whole name.
	 */
	private static String makeTag( StackTraceElement stackTraceElement )
	{
		String tag = "<unknown>";

		if( stackTraceElement != null )
		{
			String className = stackTraceElement.getClassName();
			int index = className.lastIndexOf( '.' );

			tag = className.substring( index + 1 ) + "." + stackTraceElement.getMethodName();
		}

		return tag;
	}
}
