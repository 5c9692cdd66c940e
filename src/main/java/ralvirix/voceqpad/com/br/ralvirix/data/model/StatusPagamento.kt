package ralvirix.voceqpad.com.br.ralvirix.data.model

enum class StatusPagamento(val value: Int) {
    PENDENTE(1),
    APROVADO(2),
    NEGADO(3),
    TIMEOUT(4)
}
