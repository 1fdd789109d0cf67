/*
 * Single callback through which image creation reports an error message.
 */
package mobi.cylerix.photoplace.tools.share;

public interface IImageCreator
{
	void onError(String error);
}
