package mobi.cylerix.instaplace.sql;

/**
 * One row of the Facebook friends table: its id and the friend's Facebook id.
 */
public class FriendModel
{
	/**
	 * The fields start as 0 and null and accept any value; nothing here checks them.
	 */
	private long id;
	private String facebookId;

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public String getFacebookId()
	{
		return facebookId;
	}

	public void setFacebookId(String facebookId)
	{
		this.facebookId = facebookId;
	}
}
