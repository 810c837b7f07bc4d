package log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dto.DTOficha;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import util.Util.colores;

/**
 * Reglas de log.Partida en que descansa V_Ind. Asientos: 0 amarillo, 1 azul, 2 rojo, 3 verde.
 */
public class PartidaTest {

	private Partida p;

	@Before
	public void todasEnCasa() {
		p = new Partida();
		p.colores_2 = colores.values();
		for (int j = 0; j < 4; j++) {
			for (int f = 0; f < 4; f++) {
				p.fichas[j][f] = new DTOficha(p.colores_2[j], -1, false, -1);
			}
		}
	}

	@Test
	public void destinoYCaminoEnElAnillo() {
		assertEquals(16, p.casillaDestino(10, 6, 0));
		assertEquals(Arrays.asList(10, 11, 12, 13, 14, 15, 16), p.caminoDestino(10, 6, 0));
		// Del 68 se pasa al 1, y la casilla de llegada cierra el camino
		assertEquals(3, p.casillaDestino(66, 5, 1));
		assertEquals(Arrays.asList(66, 67, 68, 1, 2, 3), p.caminoDestino(66, 5, 1));
		// Del anillo al pasillo propio: rojo deja el anillo en el 34 y entra por el 83
		assertEquals(84, p.casillaDestino(30, 6, 2));
		assertEquals(Arrays.asList(30, 31, 32, 33, 34, 83, 84), p.caminoDestino(30, 6, 2));
		// Los 20 de azul desde el 67: vuelta al 1, hasta su 17 y dos del pasillo
		assertEquals(77, p.casillaDestino(67, 20, 1));
		List<Integer> camino = p.caminoDestino(67, 20, 1);
		assertEquals(21, camino.size());
		assertEquals(Arrays.asList(17, 76, 77), camino.subList(18, 21));
	}

	@Test
	public void pasilloYSalidaExacta() {
		assertEquals(82, p.casillaDestino(78, 4, 1));
		assertEquals(Arrays.asList(78, 79, 80, 81, 82), p.caminoDestino(78, 4, 1));
		// Un paso mas alla de la ultima casilla es la meta (-2); mas, no vale (-1)
		assertEquals(-2, p.casillaDestino(80, 3, 1));
		assertEquals(Collections.emptyList(), p.caminoDestino(80, 3, 1));
		assertEquals(-1, p.casillaDestino(80, 4, 1));
		// Desde el anillo: azul en su 17 con 8 entra en meta, con 9 se pasa
		assertEquals(-2, p.casillaDestino(17, 8, 1));
		assertEquals(-1, p.casillaDestino(17, 9, 1));
		p.fichas[1][0].pos = 80;
		assertTrue(p.tieneFueraPosible(1, 3));
		assertFalse(p.tieneFueraPosible(1, 4));
	}

	@Test
	public void muros() {
		p.fichas[1][0].pos = 12;
		p.fichas[1][1].pos = 12;
		// Dos del mismo color cortan el paso
		assertTrue(p.hayMuro(12));
		assertTrue(p.hayMuroCamino(p.caminoDestino(10, 4, 0)));
		// Dos de distinto color dejan pasar, pero no caer en su casilla
		p.fichas[1][1].pos = -1;
		p.fichas[2][0].pos = 12;
		assertFalse(p.hayMuroCamino(p.caminoDestino(10, 4, 0)));
		assertTrue(p.hayMuroCamino(p.caminoDestino(10, 2, 0)));
		// Una sola ficha no es muro
		p.fichas[2][0].pos = -1;
		assertFalse(p.hayMuro(12));
		assertFalse(p.hayMuroCamino(p.caminoDestino(10, 2, 0)));
		// Tras la vuelta del 68 al 1 tampoco se cae donde ya hay dos
		p.fichas[2][0].pos = 3;
		p.fichas[3][0].pos = 3;
		assertTrue(p.hayMuroCamino(p.caminoDestino(66, 5, 1)));
	}

	@Test
	public void segurosYGanador() {
		List<Integer> seguros = Arrays.asList(5, 12, 17, 22, 29, 34, 39, 46, 51, 56, 63, 68);
		for (int c = 1; c <= 68; c++) {
			assertEquals("casilla " + c, seguros.contains(c), p.esSeguro(c));
		}
		// Gana quien tiene sus cuatro fichas en la meta, no cuatro fichas de varios
		for (int j = 0; j < 4; j++) {
			p.fichas[j][0].pos = -2;
		}
		p.fichas[0][1].pos = -2;
		p.fichas[0][2].pos = -2;
		p.fichas[0][3].pos = 75;
		assertFalse(p.hayGanador());
		p.fichas[0][3].pos = -2;
		assertTrue(p.hayGanador());
	}
}
