// Stand-in for Mojang's VertexConsumer: the particle buffer; nothing is drawn into it here.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
}
