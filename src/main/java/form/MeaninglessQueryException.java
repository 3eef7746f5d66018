/*
 * Checked exception that getConstraints declares for queries without meaning.
 */
package form;

public class MeaninglessQueryException extends Exception
{
  public MeaninglessQueryException(String message)
  {
    super(message);
  }
}
