package ralvirix.voceqpad.com.br.ralvirix.data.model

enum class tipoCarteiraExtrato(val value: Int) {
    Consumo(2),
    RemocaoEmpresa(3),
    Inatividade(4),
    Estorno(5),
    Expirado(6)
}
