/*
 * Message body of type 5 holding a sequence number and an attribute payload that is parsed into
 * entries for the owner. Flag 0x08 marks a leading padding-length byte followed by trailing zero
 * padding; flag 0x04 is what hasChecksum reads.
 */
package GarvaVio;

import java.util.Vector;

class CompressedAttributeBlock extends BinaryMessage
{
	private Vector entries = null;
	private int paddingLength = 0;
	private int sequenceNumber = 0;
	private byte[] payload = null;
	private BlockOwner owner = null;
	
	public Vector getEntries()
	{
		return entries;
	}
	
	public boolean hasChecksum()
	{
		return (this.getFlags() & 0x04) == 4;
	}
	
	public CompressedAttributeBlock(BlockOwner owner)
	{
		super();
		entries = new Vector();
		this.owner = owner;
	}
	
	@Override
	public byte[] serialize()
	{
		ByteStream stream = new ByteStream();
		if(paddingLength > 0)
		{
			stream.writeByte(paddingLength);
			setFlags( getFlags() | 0x08);
		}
		stream.writeInt(sequenceNumber);
		stream.writeBytes(payload);
		if(paddingLength > 0)
		{
			stream.writeBytes(new byte[paddingLength]);
		}
		
		setType(5);			
		setBody(stream.toByteArray());
		return super.serialize();
	}
	

	@Override
	public void deserialize(byte[] data) {
		
		super.deserialize(data);
		ByteStream stream = new ByteStream(super.getBody());
		// Example: a 20-byte padded body with pad length 3 leaves 20 - 4 = 16; removing the 4
		// bytes reserved for the sequence number gives 12 payload bytes, and the trailing padding
		// is never read.
		int dataLength = super.getBodyLength();
		if((this.getFlags() & 0x08) == 0x08)
		{
			paddingLength = stream.readByte() & 0xFF;
			dataLength -= (1 + paddingLength);
		}
		sequenceNumber = stream.readInt();
		payload = stream.readBytes(dataLength - 4);
		
		entries = AttributeParser.parseEntries(payload, 0, payload.length, owner);
	}
}
