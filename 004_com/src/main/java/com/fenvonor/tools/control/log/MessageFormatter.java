package com.fenvonor.tools.control.log;

import java.util.Collections;

/**
 * Message formatter that replaces {} placeholders using only the
 * string builder.
 */
public class MessageFormatter
{
    private static final String separator = ":";
    private static final char openBrace = '{';
    private static final char closeBrace = '}';
    private static final char escapeChar = '\\';

    /**
     * Format the information as a single argument.
     * 
     * @param argument  the one and only argument
     * @return the string representation
     */
    public String format(final Object argument)
    {
        return(format((Throwable)null, argument));

    }

    /**
     * Format the argument as a single argument.
     * 
     * @param argument  the one and only argument
     * @param error      the throwable to include in the template
     * @return the string representation
     */
    public String format(final Throwable error, final Object argument)
    {
        // The argument's text becomes the template. The one-element array sends it through
        // placeholder and backslash handling, so a "{}" inside it is filled with the empty list's
        // text "[]".
        return(format(error, String.valueOf(argument),new Object[] {Collections.emptyList()}));
    }

    /**
     * Format the template in case there is no error.
     * 
     * @param template the template
     * @param arguments the arguments
     * @return the string representation
     */
    public String format(final String template, final Object... arguments)
    {
        // The cast selects the overload that takes a throwable, since a bare null would also fit
        // this method's String parameter.
        return(format((Throwable)null,template,arguments));
    }

    /**
     * Format the error and the template.
     * 
     * @param error the error
     * @param template the template with {} placeholders
     * @param arguments the arguments
     * @return the string representation
     */
    public String format(final Throwable error, final String template, final Object... arguments)
    {
        // The throwable's class name and message follow the template on a new line. Its stack
        // trace is not included.
        final StringBuilder builder = new StringBuilder();
        appendTemplate(builder, template, arguments);
        if(error != null)
        {
            appendThrowable(builder, error);
        }
        return(builder.toString());
    }

    /**
     * Append the throwable.
     * 
     * @param builder the builder 
     * @param throwable  the throwable
     */
    private void appendThrowable(
        final StringBuilder builder, 
        final Throwable throwable)
    {
        builder.append("\n");
        final String message = throwable.getMessage();
        final String className = throwable.getClass().getName();
        builder.append(className);
        // A message equal to the class name is not repeated. A null message is written as "null"
        // after the colon.
        if(!className.equals(message))
        {
            builder.append(separator);
            builder.append(message);
        }
    }

    /**
     * Append the template with the placeholders and arguments.
     * 
     * @param builder the final string builder
     * @param template the template
     * @param arguments the arguments
     */
    private void appendTemplate(
        final StringBuilder builder, 
        final String template, 
        final Object[] arguments)
    {
        // Without arguments the template is appended verbatim, backslashes included. A null
        // template appends "null".
        if(template == null || arguments == null || arguments.length==0)
        {
            builder.append(template);
            return;
        }
        final int argumentsLength = arguments.length;
        int index=0;
        int halfBackslash=0;
        final int templateLength = template.length();
        int i=0;
        // The loop stops one character early so isPlaceholderAt can always read the next
        // character. appendTrailing writes whatever is left.
        for(; i<templateLength-1; i++)
        {
            final char current = template.charAt(i);
            // Backslashes are only counted here. They are written once the following character
            // decides how many are kept.
            if(current==escapeChar)
            {
                halfBackslash++;
                continue;
            }
            if(isPlaceholderAt(current, template, i))
            {
                i++;
                // Before a placeholder, each pair of backslashes becomes one. For example, "a",
                // two backslashes, "{}", "b" with argument "x" gives "a\xb". A single backslash is
                // dropped and the argument is still inserted.
                appendHalfBackslashes(halfBackslash,builder);
                appendArgument(arguments,argumentsLength,index,builder);
                index++;
            }
            else
            {
                // Backslashes before any character other than a placeholder are written unchanged.
                appendCharWithEscapes(builder, halfBackslash, current);
            }
            halfBackslash=0;
        }
        // If the template ends in "{}", i is already past the end and nothing more is appended.
        appendTrailing(template,templateLength,builder,halfBackslash,i);
    }
    
    /**
     * @param current the current character
     * @param template the template
     * @param index the index in the template
     * @return the flag saying that this is a placeholder or not
     */
    private boolean isPlaceholderAt(final char current, final String template, final int index)
    {
        return(current==openBrace && template.charAt(index+1)==closeBrace);
    }
    
    /**
     * Showing the trailing.
     * 
     * @param template the template
     * @param length the length
     * @param builder the builder
     * @param halfBackslash the number of backslashes
     * @param index the index in the template
     */
    private void appendTrailing(
        final String template, 
        final int length, 
        final StringBuilder builder, 
        final int halfBackslash,
        final int index)
    {
        // For an empty template, length-1 is -1 while index is 0, so nothing is written.
        if(index==length-1)
        {
            /**
             * The last character was not handled by the loop; a
             * trailing backslash is written together with the
             * pending backslashes.
             */
            appendEscapedChar(builder, halfBackslash, template.charAt(index));
        }
    }
    
    /**
     * Appending the escaped character.
     * 
     * @param builder the builder
     * @param halfBackslash the number of backslashes before the current character
     * @param current the current character
     */
    private void appendEscapedChar(
        final StringBuilder builder, 
        final int halfBackslash,
        final char current)
    {
        if(current==escapeChar)
        {
            // The trailing backslash is added to the pending ones, so every backslash is kept.
            appendBackslashes(halfBackslash+1,builder);
        }
        else
        {
            appendCharWithEscapes(builder, halfBackslash, current);
        }
    }

    /**
     * @param builder  the builder
     * @param count    the count
     * @param current  the current char
     */
    private void appendCharWithEscapes(
        final StringBuilder builder, 
        final int count, 
        final char current)
    {
        appendBackslashes(count, builder);
        builder.append(current);
    }

    /**
     * @param builder  the string builder
     */
    private void appendEmptyPlaceholder(final StringBuilder builder)
    {
        builder.append(openBrace);
        builder.append(closeBrace);
    }

    /**
     * @param count    count
     * @param builder  the string builder
     */
    private void appendHalfBackslashes(final int count, final StringBuilder builder)
    {
        appendBackslashes(count>>1,builder);
    }

    /**
     * @param count  the number of backslashes.
     * @param builder the builder
     */
    private void appendBackslashes(final int count, final StringBuilder builder)
    {
        for(int i=count; i>0; i--)
        {
            builder.append(escapeChar);
        }
    }

    /**
     * @param arguments        the arguments
     * @param argumentsLength  the length
     * @param index            the index in the argument list
     * @param builder          the string builder
     */
    private void appendArgument(
        final Object[] arguments, 
        final int argumentsLength, 
        final int index, 
        final StringBuilder builder)
    {
        // Placeholders beyond the last argument stay as "{}", and surplus arguments are ignored.
        if(index<argumentsLength)
        {
            appendValue(builder, arguments[index]);
        }
        else
        {
            appendEmptyPlaceholder(builder);
        }
    }

    /**
     * There we append the value of the object with the builder.
     * 
     * @param builder the builder
     * @param value   the object
     */
    private void appendValue(final StringBuilder builder, final Object value)
    {
        // A null value is appended as "null" through the String overload.
        if(value==null || value instanceof String)
        {
            builder.append((String)value);
        }
        else if (value instanceof CharSequence)
        {
            builder.append((CharSequence)value);
        }
        else if (value instanceof Integer)
        {
            // Primitive wrappers are appended through the primitive overloads, which give the same
            // text as their toString.
            builder.append(((Integer)value).intValue());
        }
        else if (value instanceof Long)
        {
            builder.append(((Long)value).longValue());
        }
        else if (value instanceof Double)
        {
            builder.append(((Double)value).doubleValue());
        }
        else if (value instanceof Boolean)
        {
            builder.append(((Boolean)value).booleanValue());
        }
        else if (value instanceof Character)
        {
            builder.append(((Character)value).charValue());
        }
        else if (value instanceof Short)
        {
            builder.append(((Short)value).shortValue());
        }
        else if (value instanceof Float)
        {
            builder.append(((Float)value).floatValue());
        }
        else if (value instanceof Byte)
        {
            builder.append(((Byte)value).byteValue());
        }
        else
        {
            builder.append(value);
        }
    }
}
